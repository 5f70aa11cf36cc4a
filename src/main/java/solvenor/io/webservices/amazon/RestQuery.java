/*
 * Extends Query with REST access to the response, the URL strings, and a forced dialog finish.
 */
package solvenor.io.webservices.amazon;

public interface RestQuery extends Query
{
  public void forceDialogFinished();
  public String getResponse();
  public String getQueryURL();
  public String getCommonURL();
  public String constructURL();
}
