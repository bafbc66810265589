package com.priratec.appmovies;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Asks a download link once, off the main thread, for the confirm code that its server sets in a
 * download_warning cookie. The response's cookies are kept in DetailActivity.cookies, so that the
 * player sends them with the confirmed request.
 */
public class HttpHandlerActivity {

    /**
     * Returns the value of the cookie whose name starts with download_warning, or null when the
     * answer has none or the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        String confirm = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(reqUrl).openConnection();
            connection.getResponseCode();
            DetailActivity.cookies.clear();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String value : header.getValue()) {
                    for (HttpCookie cookie : HttpCookie.parse(value)) {
                        DetailActivity.cookies.add(cookie);
                        if (cookie.getName().startsWith("download_warning")) {
                            confirm = cookie.getValue();
                        }
                    }
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return confirm;
    }
}
