/*
 * Declares a web-service query that issues a request or a follow-up request for a given page,
 * reports its name, and builds a widget tied to a Listener.
 */
package solvenor.io.webservices.amazon;

import java.awt.Component;
import java.io.IOException;
import java.rmi.RemoteException;

public interface Query
{
  public void issueRequest() throws IOException, RemoteException;
  public void issueNextRequest(String nextPage) throws IOException, RemoteException;
  public String getQueryName();
  public Component createWidget(Listener listener, String title);
  public static interface Listener
  {
    void finished(Query request);
  }
}
