package cz.brarivo.signmodule;

import cz.brarivo.signmodule.config.WebServiceConfig;

import java.security.Security;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

public class SiteInit implements WebApplicationInitializer {
        
	private static final Logger logger = LoggerFactory.getLogger(SiteInit.class);          

	public void onStartup(ServletContext servletContext) throws ServletException {
		
		AnnotationConfigWebApplicationContext ctx = new AnnotationConfigWebApplicationContext();
		ctx.register(WebServiceConfig.class);
		ctx.setServletContext(servletContext);

		MessageDispatcherServlet servletWs = new MessageDispatcherServlet();
		servletWs.setApplicationContext(ctx);
		// Rewrites the location addresses in served WSDLs to match the host and port of each
		// incoming request.
		servletWs.setTransformWsdlLocations(true);		
                
                ServletRegistration.Dynamic dynamicWs = servletContext.addServlet("DispatcherServletWs", servletWs);
		dynamicWs.addMapping("/ws/*");                
		// Load-on-startup makes the container initialize the servlet at deployment rather than on
		// the first request.
		dynamicWs.setLoadOnStartup(1); 		

                DispatcherServlet servletRest = new DispatcherServlet(ctx);
                
                ServletRegistration.Dynamic dynamicRest = servletContext.addServlet("DispatcherServletRest", servletRest);
                dynamicRest.setLoadOnStartup(1); 		                
		dynamicRest.addMapping("/*"); 
		servletContext.getServletRegistration("default").addMapping("/test/*");
		
		// addProvider appends at the lowest priority and does nothing if a provider with the same
		// name is already installed.
		Security.addProvider(new BouncyCastleProvider());
                
                logger.info("Starting Sign for ELO 5 - Java Application. ");
	}


	
}
