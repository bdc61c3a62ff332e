package cz.brarivo.signmodule.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Application name, start date, status and version, with the last 30 key messages of the signing
 * services for the status page.
 */
public class SignBean {

    private static final int LOG_LINES = 30;

    private String name;
    private Date startDate;
    private String status;
    private String version;

    private final LinkedList<String> logLines = new LinkedList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addInfoLog(String message) {
        addLog("INFO", message);
    }

    public void addErrorLog(String message) {
        addLog("ERROR", message);
    }

    /**
     * The oldest message is dropped once 30 are kept.
     */
    private synchronized void addLog(String level, String message) {
        logLines.addLast(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()) + " " + level + " " + message);
        if (logLines.size() > LOG_LINES) {
            logLines.removeFirst();
        }
    }

    /**
     * The kept messages, oldest first, one per line.
     */
    public synchronized String getLogLines() {
        return String.join("\n", logLines);
    }
}
