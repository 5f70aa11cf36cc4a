/*
 * Extends Query for SOAP use: builds a request object, returns the response object and the
 * parameter table, and takes subscription, associate-tag and validate settings.
 */
package solvenor.io.webservices.amazon;

import java.util.Hashtable;

public interface SoapQuery extends Query
{
  public Object constructRequest();
  public Object getResponse();
  public Hashtable<String, String> getQueryParameters();
  public void setSubscriptionId(String subscriptionId);
  public void setAssociateTag(String associateTag);
  public void setValidate(String validate);
  public void forceDialogFinished();
}
