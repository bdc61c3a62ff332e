/*
 * Publishes a SOAP service description: Spring-WS builds a WSDL 1.1 from the WebServiceSchema.xsd
 * classpath schema, with port type ActionPort, the given target namespace and the address /ws.
 */
package cz.brarivo.signmodule.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.ws.config.annotation.EnableWs;
import org.springframework.ws.config.annotation.WsConfigurerAdapter;
import org.springframework.ws.wsdl.wsdl11.DefaultWsdl11Definition;
import org.springframework.xml.xsd.SimpleXsdSchema;
import org.springframework.xml.xsd.XsdSchema;

/**
 * Web service configuration
 */
@EnableWs
@EnableWebMvc
@Configuration
@ComponentScan("cz.brarivo.signforelo.web")
public class WebServiceConfig extends WsConfigurerAdapter {

    @Bean(name = "action")
    public DefaultWsdl11Definition defaultWsdl11Definition(XsdSchema actionSchema) {
        // The bean name action is the name the WSDL is served under, as action.wsdl; operations
        // are taken from schema elements whose names end in Request and Response.
        DefaultWsdl11Definition wsdl11Definition = new DefaultWsdl11Definition();
        wsdl11Definition.setPortTypeName("ActionPort");
        wsdl11Definition.setLocationUri("/ws");
        wsdl11Definition.setTargetNamespace("http://brarivo.cz/signforelo/web/ws");
        wsdl11Definition.setSchema(actionSchema);
        return wsdl11Definition;
    }
 
    @Bean
    public XsdSchema ActionSchema() {
        return new SimpleXsdSchema(new ClassPathResource("WebServiceSchema.xsd"));
    }
}
