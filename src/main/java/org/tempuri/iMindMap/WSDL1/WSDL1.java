/*
 * Declares the client service for the WSDL1 endpoint: its default address and two ways to get a
 * WSDL1Soap port.
 */
package org.tempuri.iMindMap.WSDL1;

public interface WSDL1 extends javax.xml.rpc.Service {
    public java.lang.String getWSDL1SoapAddress();

    public org.tempuri.iMindMap.WSDL1.WSDL1Soap getWSDL1Soap() throws javax.xml.rpc.ServiceException;

    public org.tempuri.iMindMap.WSDL1.WSDL1Soap getWSDL1Soap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
