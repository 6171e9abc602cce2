// Stands in for the request service's protocol description: the services, commands and result sets of xml/ServiceProtocolRequest.xml.
package com.i2.srm.coreservices.framework.common.protocol;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.common.model.Command;

public class ServiceProtocolInfo {

    /** service/command -> declared inputs; service/command/resultSet -> columns {name, type, label}. */
    private final Map<String, Set<String>> inputs = new LinkedHashMap<String, Set<String>>();
    private final Map<String, List<String[]>> resultSets = new LinkedHashMap<String, List<String[]>>();

    public ServiceProtocolInfo(String path) throws CDMSvcException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new File(path));
            NodeList services = doc.getElementsByTagName("Service");
            for (int s = 0; s < services.getLength(); s++) {
                Element service = (Element) services.item(s);
                NodeList commands = service.getElementsByTagName("Command");
                for (int c = 0; c < commands.getLength(); c++) {
                    Element command = (Element) commands.item(c);
                    String key = service.getAttribute("name") + "/" + command.getAttribute("name");
                    Set<String> names = new LinkedHashSet<String>();
                    NodeList ins = command.getElementsByTagName("Input");
                    for (int i = 0; i < ins.getLength(); i++) {
                        names.add(((Element) ins.item(i)).getAttribute("name"));
                    }
                    inputs.put(key, names);
                    NodeList sets = command.getElementsByTagName("ResultSet");
                    for (int r = 0; r < sets.getLength(); r++) {
                        Element set = (Element) sets.item(r);
                        List<String[]> columns = new ArrayList<String[]>();
                        NodeList cols = set.getElementsByTagName("Column");
                        for (int k = 0; k < cols.getLength(); k++) {
                            Element col = (Element) cols.item(k);
                            columns.add(new String[] {col.getAttribute("name"), col.getAttribute("type"),
                                col.hasAttribute("label") ? col.getAttribute("label") : null});
                        }
                        resultSets.put(key + "/" + set.getAttribute("name"), columns);
                    }
                }
            }
        } catch (Exception e) {
            throw new CDMSvcException("Cannot read service protocol " + path + ": " + e.getMessage());
        }
    }

    /**
     * A new command of the service, or null when the protocol declares no such command or result set.
     * A null result set name selects the command's unnamed result set (or none).
     */
    public Command getCommand(String service, String command, String resultSet) {
        String key = service + "/" + command;
        Set<String> names = inputs.get(key);
        if (names == null) {
            return null;
        }
        List<String[]> columns = resultSets.get(key + "/" + (resultSet == null ? "" : resultSet));
        if (columns == null && resultSet != null) {
            return null;
        }
        return new Command(service, command, names,
            columns == null ? new ArrayList<String[]>() : columns);
    }
}
