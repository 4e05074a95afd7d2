/*
 * Turns a flat JSONObject into key=value pairs joined by ampersands, without URL encoding.
 * RetryingHttpClient calls isEmpty to decide whether to append a query at all. Key order follows
 * the JSONObject's own iteration.
 */
package net.jalvovia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class QueryStringBuilder {

    String buildQuery(JSONObject params) {
        StringBuilder builder = new StringBuilder();
        if (isEmpty(params)) {
            return builder.toString();
        }
        ArrayList<String> queryItems = new ArrayList<>();

        Iterator<String> keysIterator = params.keys();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            String valueString = "";
            Object valObj = params.opt(key);
            if (valObj != null) {
                // Double quotes are stripped from the value text, so an array value ["x"] for key
                // a becomes a=[x].
                valueString = valObj.toString().replace("\"", "");
            }
            queryItems.add(key + "=" + valueString + "&");
        }

        for (String item : queryItems) {
            builder.append(item);
        }

        // Drops the trailing ampersand: {"a":1,"b":2} builds a=1&b=2& and returns a=1&b=2.
        if (builder.length() > 1) {
            return builder.substring(0, builder.length() - 1);
        } else {
            return builder.toString();
        }
    }

    boolean isEmpty(JSONObject params) {
        return params == null || params.length() == 0 || params.toString().equals("{}");
    }
}
