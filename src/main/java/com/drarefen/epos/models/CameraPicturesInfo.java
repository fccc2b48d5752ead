/*
 * Holds the picture-listing details of one camera, read from the attributes of an XML element
 * through the SAX Attributes interface. The constructor copies the camera id, the gateway id and
 * the two URL templates as they are, and parses the picture count as an integer. The session id is
 * never set by the constructor and stays null until setSessionId is called.
 */
package com.drarefen.epos.models;

import org.xml.sax.Attributes;

public class CameraPicturesInfo {

	private static final Class<CameraPicturesInfo> TAG = CameraPicturesInfo.class;
	private String sessionId;
	private int totalPictures;
	private String cameraId;
	private String gatewayId;
	private String thumbnailUrlTemplate;
	private String pictureUrlTemplate;

	public CameraPicturesInfo(Attributes attributes) {
		// If availablePictures is absent or not a number, parseInt throws, the catch only prints
		// the trace, and totalPictures stays at 0 while the remaining fields are still read.
		try {
			totalPictures = Integer.parseInt(attributes.getValue("availablePictures"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		cameraId = attributes.getValue("cameraId");
		gatewayId = attributes.getValue("gatewayId");
		thumbnailUrlTemplate = attributes.getValue("thumbnailUrlTemplate");
		pictureUrlTemplate = attributes.getValue("pictureUrlTemplate");
	}

	public String getCameraId() {
		return cameraId;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public String getPictureUrlTemplate() {
		return pictureUrlTemplate;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getThumbnailUrlTemplate() {
		return thumbnailUrlTemplate;
	}

	public int getTotalPictures() {
		return totalPictures;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public void setPictureUrlTemplate(String pictureUrlTemplate) {
		this.pictureUrlTemplate = pictureUrlTemplate;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setThumbnailUrlTemplate(String thumbnailUrlTemplate) {
		this.thumbnailUrlTemplate = thumbnailUrlTemplate;
	}

	public void setTotalPictures(int totalPictures) {
		this.totalPictures = totalPictures;
	}

}
