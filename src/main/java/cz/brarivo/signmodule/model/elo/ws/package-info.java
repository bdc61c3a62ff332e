/**
 * Places this package's root and nested XML elements in one qualified namespace.
 */
@XmlSchema(namespace = "http://brarivo.cz/signmodule/model/elo/ws", elementFormDefault = XmlNsForm.QUALIFIED)
package cz.brarivo.signmodule.model.elo.ws;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
