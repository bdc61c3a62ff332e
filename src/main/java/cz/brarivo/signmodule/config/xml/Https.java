package cz.brarivo.signmodule.config.xml;

/**
 * HTTPS proxy settings, the same elements as Http.
 */
public class Https extends Http {

}
