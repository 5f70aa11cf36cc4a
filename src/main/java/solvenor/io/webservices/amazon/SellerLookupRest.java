/*
 * Sets up a SellerLookup REST query over feedback page, response group and seller id, each
 * starting as an empty string, named plainly or, when batched, with three prefixes.
 */
package solvenor.io.webservices.amazon;

import java.util.Hashtable;

public class SellerLookupRest extends AbstractRestQuery
{
  public SellerLookupRest(boolean batched)
  {
    this.batched = batched;
    
    this.constructCommonParameters();

    if (this.batched)
    {
      String[] batchedParameterNames = new String[NUM_PARAMS * 3];
      String[] prefixes = new String[] {"SellerLookup.Shared.",
                                        "SellerLookup.1.",
                                        "SellerLookup.2."};
      for (int i = 0; i < prefixes.length; i++)
      {
        for (int j = 0; j < parameterNames.length; j++)
        {
          // None of the plain names starts with a prefix, so every one of the nine slots is
          // filled; an unfilled slot would be a null key that Hashtable rejects.
          if (!parameterNames[j].startsWith(prefixes[i]))
          {
            // For example, i=2 and j=2 give slot 8, "SellerLookup.2.SellerId".
            int index = j + i * parameterNames.length;
            batchedParameterNames[index] = prefixes[i] + parameterNames[j];
          }
        }        
      }
      
      parameterNames = batchedParameterNames;
    }
    
    queryParameters = new Hashtable<String, String>();
    for (int i = 0; i < parameterNames.length; i++)
    {
      queryParameters.put(parameterNames[i], "");
    }
    queryParameterNames = parameterNames;
    
    queryName = "SellerLookup";
  }
  
  private String[] parameterNames = new String[] {"FeedbackPage", "ResponseGroup", "SellerId"};
  private static int NUM_PARAMS = 3;
}
