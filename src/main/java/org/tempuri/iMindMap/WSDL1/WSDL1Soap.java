/*
 * Remote port interface with a single operation, registerLicence, which may throw RemoteException.
 */
package org.tempuri.iMindMap.WSDL1;

public interface WSDL1Soap extends java.rmi.Remote {
    public void registerLicence(org.tempuri.iMindMap.WSDL1.LicenceDetails licenceInformation, java.lang.String extraXML) throws java.rmi.RemoteException;
}
