package com.drarefen.epos.parsers;

import java.io.InputStream;

/**
 * A parser of a server response.
 */
public interface IEPOSParser {
    boolean parse(InputStream input);

    String getErrorMessage();

    boolean hasError();

    void clearHandler();
}
