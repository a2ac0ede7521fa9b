/*
 * Small replacement for ksoap2-android (not served here), with only what services/DevicesService
 * calls: a SOAP 1.1 envelope that writes its request and keeps the parsed result.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document. */
    public abstract String toXml();

    /** Takes the reply document. */
    public abstract void parse(String xml) throws IOException, XmlPullParserException;
}
