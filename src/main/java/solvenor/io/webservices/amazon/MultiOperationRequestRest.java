/*
 * Combines two batch-style REST queries into one request. The constructor prepares the shared
 * parameters and two BatchRequestRest instances. createWidget must run before the query is used,
 * since it stores the caller's listener and builds the UI. That UI places the common fields on
 * top, then both drop-downs side by side, then both selected query forms. When the common form
 * finishes, the inner listener calls forceDialogFinished on both selected queries and passes this
 * object to the caller's listener.
 */
package solvenor.io.webservices.amazon;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;

public class MultiOperationRequestRest extends AbstractRestQuery
{
    private BatchRequestRest batchRequestOne;
    private BatchRequestRest batchRequestTwo;

    private Container topLevelContainer;

    private String operations;

    private Query.Listener listener;
    private class MultiOperationRestListener implements Query.Listener
    {
        @Override
        public void finished(Query query)
        {
            batchRequestOne.getQuerySelected().forceDialogFinished();
            batchRequestTwo.getQuerySelected().forceDialogFinished();
            listener.finished(MultiOperationRequestRest.this);
        }
    }

    public MultiOperationRequestRest()
    {
        constructCommonParameters();
        
        topLevelContainer = new Container();
        topLevelContainer.setLayout(new BoxLayout(topLevelContainer, BoxLayout.Y_AXIS));
        
        batchRequestOne = new BatchRequestRest();
        batchRequestTwo = new BatchRequestRest();
        
        queryName = "MultiOperation";
    }
    
    @Override
    public Component createWidget(Query.Listener listener, String mode)
    {
        this.listener = listener;
        
        // The superclass widget gets the inner listener, not the caller's, so the caller is
        // notified only after forceDialogFinished has run on both selected queries.
        topLevelContainer.add(super.createWidget(new MultiOperationRestListener(), DataInput.COMMON));

        // The batch widgets get no listener; only their combo boxes and query components are
        // placed here.
        batchRequestOne.createWidget(null, DataInput.QUERY);
        batchRequestTwo.createWidget(null, DataInput.QUERY);
        
        Container comboBoxes = new Container();
        comboBoxes.setLayout(new BoxLayout(comboBoxes, BoxLayout.X_AXIS));
        comboBoxes.add(batchRequestOne.getComboBox());
        comboBoxes.add(batchRequestTwo.getComboBox());
        topLevelContainer.add(comboBoxes);

        topLevelContainer.add(batchRequestOne.getQueryComponent());
        topLevelContainer.add(batchRequestTwo.getQueryComponent());

        return topLevelContainer;
    }
    
    @Override
    protected String getOperation()
    {
        // Selected queries named X and Y give the operation string X,Y.
        String operationOne = batchRequestOne.getQuerySelected().getQueryName();
        String operationTwo = batchRequestTwo.getQuerySelected().getQueryName();
        return operationOne + "," + operationTwo;
    }
    
    @Override
    public String getQueryURL()
    {
        // The two URLs are joined with no separator, first drop-down first.
        String queryOne = batchRequestOne.getQuerySelected().getQueryURL();
        String queryTwo = batchRequestTwo.getQuerySelected().getQueryURL();

        return queryOne+queryTwo;
    }

}
