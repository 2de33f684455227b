/*
 * Checks that the manager's worker threads call performProcess over and over on a started process,
 * and stop a process whose performRoutine returns false after one call. The manager's static
 * stopRequested flag and instance are saved first and restored in finally, so the next test sees
 * the same state.
 */
package com.zalrelia;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** The process pool: started processes are run by the manager's worker threads. */
public class ProcessManagerTest
{
	@Test
	public void workersRunProcessesAndStopTheOnesThatBreak() throws Exception
	{
		boolean stopRequested = ProcessManager.stopRequested;
		ProcessManager instance = ProcessManager.instance;
		CountDownLatch cycles = new CountDownLatch(5);
		AtomicInteger routines = new AtomicInteger();
		SimpleProcess running = new SimpleProcess() {
			protected boolean performProcess() { cycles.countDown(); return true; }
		};
		SimpleProcess breaking = new SimpleProcess() {
			protected boolean performRoutine() { routines.incrementAndGet(); return false; }
		};
		running.setName("running");
		breaking.setName("breaking");
		try
		{
			ProcessManager.stopRequested = false;
			assertTrue(running.startup());
			assertTrue(breaking.startup());
			ProcessManager.ensureManagerRunning();

			assertTrue("performProcess called repeatedly", cycles.await(2, TimeUnit.SECONDS));
			// Polls up to 200 times at 10 ms, about two seconds, because the stop happens on a
			// worker thread and not on this one.
			for (int i = 0; i < 200 && !breaking.isStopped(); i++) Thread.sleep(10);
			assertTrue(breaking.isStopped());
			assertEquals(1, routines.get());
			assertTrue(running.isRunning());
		}
		finally
		{
			running.shutdown();
			ProcessManager.shutdown();
			// ensureManagerRunning may have replaced instance. Interrupting wakes a waiting
			// worker, and join gives it two seconds to end before the saved instance is put back.
			if (ProcessManager.instance != null)
			{
				ProcessManager.instance.interrupt();
				ProcessManager.instance.join(2000);
			}
			ProcessManager.instance = instance;
			ProcessManager.stopRequested = stopRequested;
		}
	}
}
