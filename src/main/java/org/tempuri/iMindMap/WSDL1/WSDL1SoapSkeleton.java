/*
 * Exposes WSDL1Soap on the server side by forwarding each call to an impl object, and publishes
 * static Axis descriptions of how registerLicence looks on the wire. The descriptions are built
 * once in the static initializer, before any instance exists, and all instances share them. The
 * default constructor forwards to WSDL1SoapImpl, the other to a supplied implementation.
 */
package org.tempuri.iMindMap.WSDL1;

public class WSDL1SoapSkeleton implements org.tempuri.iMindMap.WSDL1.WSDL1Soap, org.apache.axis.wsdl.Skeleton {
    private org.tempuri.iMindMap.WSDL1.WSDL1Soap impl;
    /**
     * Maps an operation name to a list of its descriptions, so overloads with the same name share
     * one key.
     */
    private static java.util.Map _myOperations = new java.util.Hashtable();
    private static java.util.Collection _myOperationsList = new java.util.ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static java.util.List getOperationDescByName(java.lang.String methodName) {
        // Returns null for a name that has no descriptions; because the map is a Hashtable, a null
        // name throws NullPointerException.
        return (java.util.List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static java.util.Collection getOperationDescs() {
        // Returns the shared list itself, so changes a caller makes are seen everywhere.
        return _myOperationsList;
    }

    static {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc [] _params;
        // Both parameters are IN: the licence details as a LicenceDetails element and the extra
        // XML as an XML Schema string; the null return QName matches the void operation.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/iMindMap/WSDL1", "LicenceDetails"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://tempuri.org/iMindMap/WSDL1", "LicenceDetails"), org.tempuri.iMindMap.WSDL1.LicenceDetails.class, false, false), 
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/iMindMap/WSDL1", "ExtraXML"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc("registerLicence", _params, null);
        _oper.setElementQName(new javax.xml.namespace.QName("http://tempuri.org/iMindMap/WSDL1", "RegisterLicence"));
        _oper.setSoapAction("http://tempuri.org/iMindMap/WSDL1/RegisterLicence");
        _myOperationsList.add(_oper);
        // The list is created only when the name is new, so a second registration under the same
        // name is appended rather than replacing the first.
        if (_myOperations.get("registerLicence") == null) {
            _myOperations.put("registerLicence", new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get("registerLicence")).add(_oper);
    }

    public WSDL1SoapSkeleton() {
        this.impl = new org.tempuri.iMindMap.WSDL1.WSDL1SoapImpl();
    }

    public WSDL1SoapSkeleton(org.tempuri.iMindMap.WSDL1.WSDL1Soap impl) {
        this.impl = impl;
    }
    public void registerLicence(org.tempuri.iMindMap.WSDL1.LicenceDetails licenceInformation, java.lang.String extraXML) throws java.rmi.RemoteException
    {
        impl.registerLicence(licenceInformation, extraXML);
    }

}
