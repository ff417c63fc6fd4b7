/*
 * Builds client stubs for the WSDL1Soap port on top of the Axis client Service. It keeps two
 * mutable settings, the endpoint address string and the WSDD port name, and each stub reads them
 * when it is created. getWSDL1Soap() and getPort use the stored address, while getWSDL1Soap(URL)
 * takes the caller's. Changing either setting affects only stubs built afterwards, because
 * reassigning a field does not alter a URL or name already handed to a stub. WSDL1Soap is the only
 * port name it knows, so setEndpointAddress raises ServiceException for any other.
 */
package org.tempuri.iMindMap.WSDL1;

public class WSDL1Locator extends org.apache.axis.client.Service implements org.tempuri.iMindMap.WSDL1.WSDL1 {

    public WSDL1Locator() {
    }


    public WSDL1Locator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public WSDL1Locator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WSDL1Soap
    private java.lang.String WSDL1Soap_address = "http://testserver.example:81/iMindMap/wsdl1.asmx";

    public java.lang.String getWSDL1SoapAddress() {
        return WSDL1Soap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSDL1SoapWSDDServiceName = "WSDL1Soap";

    public java.lang.String getWSDL1SoapWSDDServiceName() {
        return WSDL1SoapWSDDServiceName;
    }

    public void setWSDL1SoapWSDDServiceName(java.lang.String name) {
        WSDL1SoapWSDDServiceName = name;
    }

    public org.tempuri.iMindMap.WSDL1.WSDL1Soap getWSDL1Soap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // The stored string is parsed on every call, so a bad address set through
            // setWSDL1SoapEndpointAddress fails only here, as a ServiceException wrapping
            // MalformedURLException.
            endpoint = new java.net.URL(WSDL1Soap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSDL1Soap(endpoint);
    }

    public org.tempuri.iMindMap.WSDL1.WSDL1Soap getWSDL1Soap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            org.tempuri.iMindMap.WSDL1.WSDL1SoapStub _stub = new org.tempuri.iMindMap.WSDL1.WSDL1SoapStub(portAddress, this);
            // Each new stub takes the current WSDD service name as its port name.
            _stub.setPortName(getWSDL1SoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault from the stub constructor is dropped and null is returned, so callers
            // of this overload get null rather than an exception.
            return null;
        }
    }

    public void setWSDL1SoapEndpointAddress(java.lang.String address) {
        WSDL1Soap_address = address;
    }


    // Use to get a proxy class for WSDL1Soap
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches WSDL1Soap itself or any interface extending it; a null argument makes
            // isAssignableFrom throw NullPointerException, which the catch below turns into
            // ServiceException.
            if (org.tempuri.iMindMap.WSDL1.WSDL1Soap.class.isAssignableFrom(serviceEndpointInterface)) {
                org.tempuri.iMindMap.WSDL1.WSDL1SoapStub _stub = new org.tempuri.iMindMap.WSDL1.WSDL1SoapStub(new java.net.URL(WSDL1Soap_address), this);
                _stub.setPortName(getWSDL1SoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared, so a QName in any namespace whose local part is
        // WSDL1Soap is treated as this port.
        java.lang.String inputPortName = portName.getLocalPart();
        if ("WSDL1Soap".equals(inputPortName)) {
            return getWSDL1Soap();
        }
        else  {
            // For any other name the stub is chosen by interface alone, so a non-matching
            // interface still throws ServiceException, and a matching stub is renamed to the given
            // QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://tempuri.org/iMindMap/WSDL1", "WSDL1");
    }

    private java.util.HashSet ports = null;

    /**
     * The set is built on the first call and reused afterwards, and holds only the WSDL1Soap
     * QName.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://tempuri.org/iMindMap/WSDL1", "WSDL1Soap"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Port names are matched exactly and case-sensitively.
if ("WSDL1Soap".equals(portName)) {
            setWSDL1SoapEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is passed on, so the QName's namespace is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
