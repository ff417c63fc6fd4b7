/*
 * Server-side WSDL1Soap implementation that the skeleton's default constructor uses; its
 * registerLicence body is empty.
 */
package org.tempuri.iMindMap.WSDL1;

public class WSDL1SoapImpl implements org.tempuri.iMindMap.WSDL1.WSDL1Soap{
    public void registerLicence(org.tempuri.iMindMap.WSDL1.LicenceDetails licenceInformation, java.lang.String extraXML) throws java.rmi.RemoteException {
    }

}
