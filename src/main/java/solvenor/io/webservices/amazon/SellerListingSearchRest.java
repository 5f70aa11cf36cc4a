/*
 * Sets up a SellerListingSearch REST query over twelve search parameters, each mapped to an empty
 * value, under plain names or, when batched, under a shared prefix and two numbered prefixes.
 */
package solvenor.io.webservices.amazon;

import java.util.Hashtable;

public class SellerListingSearchRest extends AbstractRestQuery
{
  public SellerListingSearchRest(boolean batched)
  {
    this.batched = batched;
    
    this.constructCommonParameters();

    if (this.batched)
    {
      String[] batchedParameterNames = new String[NUM_PARAMS * 3];
      String[] prefixes = new String[] {"SellerListingSearch.Shared.",
                                        "SellerListingSearch.1.",
                                        "SellerListingSearch.2."};
      for (int i = 0; i < prefixes.length; i++)
      {
        for (int j = 0; j < parameterNames.length; j++)
        {
          if (!parameterNames[j].startsWith(prefixes[i]))
          {
            // With twelve names per block, i=2 and j=3 give slot 3+2*12=27,
            // "SellerListingSearch.2.ListingPage", out of 36.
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
    // The name list and the table's keys come from the same array, so their contents always agree.
    queryParameterNames = parameterNames;
    
    queryName = "SellerListingSearch";
  }
  
  private String[] parameterNames = new String[] {"BrowseNode", "Country",
      "Keywords", "ListingPage", "OfferStatus", "PostalCode", "ResponseGroup",
      "SearchIndex", "SellerId", "ShipOption", "Sort", "Title"};
  private static int NUM_PARAMS = 12;
}
