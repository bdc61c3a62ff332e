/*
 * Keeps the documents of signing exchanges still in progress in one process-wide singleton, with
 * EloDocument and SimpleDocument in separate maps keyed by string id. Every accessor is
 * synchronized on the single instance, so concurrent requests read and change the maps one at a
 * time. Entries stay until removed explicitly, and nothing here expires them.
 */
package cz.brarivo.signmodule;

import cz.brarivo.signmodule.model.EloDocument;
import cz.brarivo.signmodule.model.SimpleDocument;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalDocumentStore {
    
    private static final Logger logger = LoggerFactory.getLogger(GlobalDocumentStore.class);          
    
    private static GlobalDocumentStore documentStore;
    /**
     * The maps are static but created in the private constructor, so they exist only after the
     * first getInstance call.
     */
    private static HashMap<String, EloDocument> globalStore;
    private static HashMap<String, SimpleDocument> globalSimpleStore;
 
    private GlobalDocumentStore() {
        globalStore = new HashMap<>();
        globalSimpleStore = new HashMap<>();
    }
 
    /**
     * Synchronizing on the class makes concurrent first calls create exactly one instance.
     */
    public static synchronized GlobalDocumentStore getInstance() {
        if (documentStore == null) {
            documentStore = new GlobalDocumentStore();
        }
        return documentStore;
    }
    
    public synchronized EloDocument getEloDocument(String id){
        logger.info("GlobalDocumentStore.Get: " +id);
        return globalStore.get(id);
    }
    
    public synchronized void putEloDocument(String id, EloDocument document){
        logger.info("GlobalDocumentStore.Put: " +id);
        globalStore.put(id, document);
    }
    
    public synchronized void removeEloDocument(String id){
        logger.info("GlobalDocumentStore.Remove: " +id);
        globalStore.remove(id);
    }

    /**
     * Returns null when no document is stored under the id.
     */
    public synchronized SimpleDocument getSimpleDocument(String id){
        logger.info("GlobalDocumentStore.Get: " +id);
        return globalSimpleStore.get(id);
    }
    
    /**
     * A put under an id that is already present replaces the earlier document.
     */
    public synchronized void putSimpleDocument(String id, SimpleDocument document){
        logger.info("GlobalDocumentStore.Put: " +id);
        globalSimpleStore.put(id, document);
    }    
    
    public synchronized void removeSimpleDocument(String id){
        logger.info("GlobalDocumentStore.Remove: " +id);
        globalSimpleStore.remove(id);
    }        
    
    public synchronized int getSizeEloStore(){
        return globalStore.size();
        
    }
    
    /**
     * Read after a removal to log how many simple documents are still pending.
     */
    public synchronized int getSizeSimpleStore(){
        return globalSimpleStore.size();
        
    }
}
