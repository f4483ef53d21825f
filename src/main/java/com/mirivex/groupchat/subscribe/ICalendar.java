package com.mirivex.groupchat.subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal iCalendar (RFC 5545) reader: BEGIN/END blocks become nested components and every other
 * content line becomes a property of the enclosing component. Folded lines (continuations that
 * start with a space or tab) are joined, property parameters (";TZID=...") are kept apart from the
 * value, and text escapes (\n, \, \; \\) are decoded.
 */
public class ICalendar {

    public static class FormatException extends Exception {
        public FormatException(String message) {
            super(message);
        }
    }

    public static class Property {
        private final String name;
        private final String value;
        private final Map<String, String> parameters;

        public Property(String name, String value, Map<String, String> parameters) {
            this.name = name;
            this.value = value;
            this.parameters = parameters;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the parameter value, for example "America/New_York" for TZID, or null.
         */
        public String getParameter(String paramName) {
            return parameters.get(paramName.toUpperCase());
        }
    }

    public static class Component {
        private final String name;
        private final Component parent;
        private List<Component> children;
        private final Map<String, List<Property>> properties = new LinkedHashMap<>();

        public Component(String name, Component parent) {
            this.name = name;
            this.parent = parent;
        }

        public String getName() {
            return name;
        }

        public Component getParent() {
            return parent;
        }

        /**
         * The nested components, or null when there are none.
         */
        public List<Component> getComponents() {
            return children;
        }

        public void addChild(Component child) {
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(child);
        }

        /**
         * All properties with this name in file order, or null when there are none.
         */
        public List<Property> getProperties(String propertyName) {
            return properties.get(propertyName.toUpperCase());
        }

        public void addProperty(Property property) {
            List<Property> list = properties.get(property.getName());
            if (list == null) {
                list = new ArrayList<>();
                properties.put(property.getName(), list);
            }
            list.add(property);
        }
    }

    private ICalendar() {
    }

    /**
     * Parses a whole VCALENDAR and returns it as the root component.
     */
    public static Component parseCalendar(String text) throws FormatException {
        Component root = parseComponent(text);
        if (root == null || !"VCALENDAR".equals(root.getName())) {
            throw new FormatException("Expected VCALENDAR");
        }
        return root;
    }

    /**
     * Parses the first top-level component of the text, whatever its name.
     */
    public static Component parseComponent(String text) throws FormatException {
        if (text == null) {
            throw new FormatException("No data");
        }
        Component root = null;
        Component current = null;
        for (String line : unfold(text)) {
            if (line.isEmpty()) {
                continue;
            }
            Property property = parseLine(line);
            if ("BEGIN".equals(property.getName())) {
                Component component = new Component(property.getValue().trim().toUpperCase(), current);
                if (current == null) {
                    if (root != null) {
                        // Only the first top-level component is returned.
                        break;
                    }
                    root = component;
                } else {
                    current.addChild(component);
                }
                current = component;
            } else if ("END".equals(property.getName())) {
                if (current == null || !current.getName().equals(property.getValue().trim().toUpperCase())) {
                    throw new FormatException("Unexpected END:" + property.getValue());
                }
                current = current.getParent();
            } else if (current != null) {
                current.addProperty(property);
            }
        }
        if (root == null) {
            throw new FormatException("No component found");
        }
        if (current != null) {
            throw new FormatException("Missing END:" + current.getName());
        }
        return root;
    }

    private static List<String> unfold(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = null;
        for (String raw : text.split("\r\n|\n|\r")) {
            if (current != null && !raw.isEmpty() && (raw.charAt(0) == ' ' || raw.charAt(0) == '\t')) {
                current.append(raw.substring(1));
            } else {
                if (current != null) {
                    lines.add(current.toString());
                }
                current = new StringBuilder(raw);
            }
        }
        if (current != null) {
            lines.add(current.toString());
        }
        return lines;
    }

    /**
     * Splits "NAME;PARAM=value;PARAM2="quoted:value":property value" into its parts. A colon inside
     * a quoted parameter value does not end the name part.
     */
    private static Property parseLine(String line) throws FormatException {
        int colon = -1;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                colon = i;
                break;
            }
        }
        if (colon <= 0) {
            throw new FormatException("Invalid content line: " + line);
        }
        String head = line.substring(0, colon);
        String value = unescape(line.substring(colon + 1));

        Map<String, String> parameters = new LinkedHashMap<>();
        String[] parts = head.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        String name = parts[0].trim().toUpperCase();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                String paramValue = parts[i].substring(eq + 1);
                if (paramValue.length() >= 2 && paramValue.startsWith("\"") && paramValue.endsWith("\"")) {
                    paramValue = paramValue.substring(1, paramValue.length() - 1);
                }
                parameters.put(parts[i].substring(0, eq).trim().toUpperCase(), paramValue);
            }
        }
        return new Property(name, value, parameters);
    }

    private static String unescape(String value) {
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                if (next == 'n' || next == 'N') {
                    sb.append('\n');
                } else {
                    sb.append(next);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
