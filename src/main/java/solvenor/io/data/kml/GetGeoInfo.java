/*
 * Standalone utility whose main sends one fixed geocoding query over HTTP and prints each response
 * line to standard error, or the exception message if the request fails.
 */
package solvenor.io.data.kml;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class GetGeoInfo {

    public GetGeoInfo() {
        
    }

    public static void main(String[] args) {
        String service = "http://where.yahooapis.com/geocode?q=Berwyn,PA+USA&appid=YOUR_APP_ID";
        
        try {
            URL geonames = new URL(service);
            // openStream performs the request; lines are echoed raw, without parsing.
            InputStream is = geonames.openStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader web = new BufferedReader(isr);

            String line = null;
            while ((line = web.readLine()) != null) {
                System.err.println(line);
            }

        } catch (Exception e) {
            System.err.println("GetGeoInfo: " + e.getMessage());
        }



    }
}
