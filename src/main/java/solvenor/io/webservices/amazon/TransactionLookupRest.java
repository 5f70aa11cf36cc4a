/*
 * Sets up a TransactionLookup REST query over response group and transaction id, storing empty
 * values under plain names or, when batched, under a shared prefix and two numbered prefixes.
 */
package solvenor.io.webservices.amazon;

import java.util.Hashtable;

public class TransactionLookupRest extends AbstractRestQuery
{
  public TransactionLookupRest(boolean batched)
  {
    this.batched = batched;
    
    this.constructCommonParameters();

    if (this.batched)
    {
      // Six slots, two per prefix; NUM_PARAMS of 2 must match the two names, or slots overflow or
      // stay null.
      String[] batchedParameterNames = new String[NUM_PARAMS * 3];
      String[] prefixes = new String[] {"TransactionLookup.Shared.",
                                        "TransactionLookup.1.",
                                        "TransactionLookup.2."};
      for (int i = 0; i < prefixes.length; i++)
      {
        for (int j = 0; j < parameterNames.length; j++)
        {
          if (!parameterNames[j].startsWith(prefixes[i]))
          {
            // For example, i=2 and j=1 give slot 5, "TransactionLookup.2.TransactionId", the last
            // slot.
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
    // queryParameterNames refers to the same array as the table keys, so both describe the same
    // names.
    queryParameterNames = parameterNames;
    
    queryName = "TransactionLookup";
  }
  
  private String[] parameterNames = new String[] {"ResponseGroup", "TransactionId"};
  private static int NUM_PARAMS = 2;
}
