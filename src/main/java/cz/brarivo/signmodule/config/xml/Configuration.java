/*
 * Root object that Jackson maps the XML configuration onto: one main section plus a list of Tsa
 * entries.
 */
package cz.brarivo.signmodule.config.xml;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.ArrayList;

@JsonPropertyOrder({"main", "timestampConfigs"})
public class Configuration {
    Main MainObject;

    public Main getMain() {
        return MainObject;
    }

    public void setMain(Main mainObject) {
        MainObject = mainObject;
    }

    // Starts as an empty list, so getTsas is non-null unless setTsas was given null.
    private ArrayList<Tsa> TsaObject = new ArrayList<Tsa>();

    // Serialized as a "tsas" element wrapping one element per entry.
    @JacksonXmlElementWrapper(localName = "tsas")
    public ArrayList<Tsa> getTsas() {
        return TsaObject;
    }

    public void setTsas(ArrayList<Tsa> TsaObject) {
        this.TsaObject = TsaObject;
    }
}
