/*
 * Small replacement for ksoap2-android (not served here): writes the output SoapObject as a SOAP
 * 1.1 request (each property an element in the operation's namespace) and reads the text of the
 * first element inside the reply body's response element as the result.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Kept for callers; the request is written the same way either way. */
    public boolean dotNet;
    private SoapObject request;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        request = soapObject;
    }

    public Object getResponse() {
        return response;
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
        for (PropertyInfo property : request.properties) {
            xml.append('<').append(property.name).append('>')
                    .append(escape(String.valueOf(property.value)))
                    .append("</").append(property.name).append('>');
        }
        return xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    @Override
    public void parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // Depth 1 is the envelope, 2 the body, 3 the response element, 4 its result.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 4) {
                response = new SoapPrimitive(parser.nextText());
                return;
            }
        }
        throw new IOException("No result in the SOAP reply");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
