package edu.rendanor.solvenor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SwingWorkerTest {

	@Test
	void constructRunsOffTheEventThreadThenFinishedOnIt() throws Exception {
		List<String> order = new CopyOnWriteArrayList<String>();
		CountDownLatch done = new CountDownLatch(1);
		boolean[] constructOnEdt = new boolean[1];
		boolean[] finishedOnEdt = new boolean[1];
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				constructOnEdt[0] = SwingUtilities.isEventDispatchThread();
				order.add("construct");
				return "value";
			}

			public void finished() {
				finishedOnEdt[0] = SwingUtilities.isEventDispatchThread();
				order.add("finished");
				done.countDown();
			}
		};
		worker.start();
		assertEquals("value", worker.get());
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("construct", "finished"), order);
		assertFalse(constructOnEdt[0]);
		assertTrue(finishedOnEdt[0]);
	}
}
