/*
 * Sets up a SimilarityLookup REST query over eight parameters, registering each with an empty
 * value under its plain name or, when batched, under three prefixed forms.
 */
package solvenor.io.webservices.amazon;

import java.util.Hashtable;

public class SimilarityLookupRest extends AbstractRestQuery
{
  public SimilarityLookupRest(boolean batched)
  {
    this.batched = batched;
    
    this.constructCommonParameters();

    if (this.batched)
    {
      // Twenty-four slots, eight names for each of the three prefixes; NUM_PARAMS must match the
      // list's length or the array is the wrong size.
      String[] batchedParameterNames = new String[NUM_PARAMS * 3];
      String[] prefixes = new String[] {"SimilarityLookup.Shared.",
                                        "SimilarityLookup.1.",
                                        "SimilarityLookup.2."};
      for (int i = 0; i < prefixes.length; i++)
      {
        for (int j = 0; j < parameterNames.length; j++)
        {
          if (!parameterNames[j].startsWith(prefixes[i]))
          {
            // For example, i=1 and j=3 give 3+8=11, "SimilarityLookup.1.ItemId".
            int index = j + i * parameterNames.length;
            batchedParameterNames[index] = prefixes[i] + parameterNames[j];
          }
        }        
      }
      
      parameterNames = batchedParameterNames;
    }
    
    // Every name gets an empty string, so a lookup by any declared name returns a value rather
    // than null.
    queryParameters = new Hashtable<String, String>();
    for (int i = 0; i < parameterNames.length; i++)
    {
      queryParameters.put(parameterNames[i], "");
    }
    queryParameterNames = parameterNames;
    
    queryName = "SimilarityLookup";
  }
  
  private String[] parameterNames = new String[] {"Condition", "DeliveryMethod",
      "ISPUPostalCode", "ItemId", "MerchantId", "ProductGroup", "ResponseGroup",
      "SimilarityType"};
  private static int NUM_PARAMS = 8;
}
