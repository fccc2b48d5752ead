/*
 * Holds a gateway's name, IP address and port, and lets them pass between Android components as a
 * Parcelable. writeToParcel writes the name, address and port in that order. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order, so the two must change
 * together.
 */
package com.drarefen.epos.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalGateway implements Parcelable{
	
	private String mName;
	private String mIpAddress;
	private int mPort;
	
	public LocalGateway(String name) {
		super();
		this.mName = name;
	}

	public LocalGateway(String name,String ipAddress,int port)
	{
		super();
		this.mName = name;
		this.mIpAddress = ipAddress;
		this.mPort = port;		
	}

	public LocalGateway(Parcel in) {
		super();
		this.mName = in.readString();
		this.mIpAddress = in.readString();
		this.mPort = in.readInt();
	}
	
	public String toString()
	{
		return "Name : " + this.mName + " IP : " + this.mIpAddress + " Port : " + this.mPort;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(this.mName);
		dest.writeString(this.mIpAddress);
		dest.writeInt(this.mPort);
		
	}

	public static final Creator<LocalGateway> CREATOR = new Creator<LocalGateway>() {  
	    public LocalGateway createFromParcel(Parcel source) { 
	    	return new LocalGateway(source);
	    }  
	  
	    public LocalGateway[] newArray(int size) { 
	      return new LocalGateway[size]; 
	    }  
	  };  
	  
	  

	@Override
	public int describeContents() {
		
		return 0;
	}
	
	
	public String getIpAddress() {
		return mIpAddress;
	}

	public String getName() {
		return mName;
	}

	public int getPort() {
		return mPort;
	}
	
	/**
	 * Valid only when the name and address are non-null and the port is positive. The one-argument
	 * constructor leaves the address null and the port 0, so objects built with it are never
	 * valid.
	 */
	public boolean isValid()
	{
		boolean out = false;
		
		if (this.mName !=null && this.mIpAddress != null && this.mPort>0)
		{
			out = true;
		}
		
		return out;
	}

}
