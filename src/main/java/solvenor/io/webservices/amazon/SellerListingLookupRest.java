/*
 * Sets up a SellerListingLookup REST query whose three parameters start as empty strings, keyed by
 * their plain names or, when batched, by a shared prefix and two numbered prefixes.
 */
package solvenor.io.webservices.amazon;

import java.util.Hashtable;

public class SellerListingLookupRest extends AbstractRestQuery
{
  public SellerListingLookupRest(boolean batched)
  {
    this.batched = batched;
    
    this.constructCommonParameters();

    if (this.batched)
    {
      // NUM_PARAMS must equal parameterNames.length: a larger value leaves null slots, which
      // Hashtable.put rejects, and a smaller one overruns the array.
      String[] batchedParameterNames = new String[NUM_PARAMS * 3];
      String[] prefixes = new String[] {"SellerListingLookup.Shared.",
                                        "SellerListingLookup.1.",
                                        "SellerListingLookup.2."};
      for (int i = 0; i < prefixes.length; i++)
      {
        for (int j = 0; j < parameterNames.length; j++)
        {
          if (!parameterNames[j].startsWith(prefixes[i]))
          {
            // Each prefix gets its own block of slots: i=1, j=1 gives slot 4,
            // "SellerListingLookup.1.IdType", out of nine.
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
    
    queryName = "SellerListingLookup";
  }
  
  private String[] parameterNames = new String[] {"Id", "IdType", "ResponseGroup"};
  private static int NUM_PARAMS = 3;
}
