/*
 * Creates a JAXB context for the context path "model" and an unmarshaller from it, printing any
 * JAXBException. main runs this once.
 */
package solvenor.io.data.xml;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Binding between XML and Java Object.
 */
public class Binding {

    public Binding() {
        try {
            JAXBContext ctx = JAXBContext.newInstance("model");
            ctx.createUnmarshaller();
        } catch (JAXBException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new Binding();
    }
}
