/*
 * Drives SuspendTask and SuspendWorker against a PendingResult, covering both the suspended path
 * and the already-complete path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SuspendTaskTest {
  private final List<Object> delivered = new ArrayList<>();
  private final SuspendTask task = new SuspendTask(new SuspendWorker());

  @Test
  public void suspendsUntilTheResultArrivesThenResumesThroughBothFrames() {
    PendingResult pending = new PendingResult();
    // Suspending returns the marker and delivers nothing yet.
    assertSame(ContinuationFrame.SUSPENDED, task.run(pending, delivered::add));
    assertEquals(List.of(), delivered);
    // complete resumes the worker's frame and then the task's frame, which passes the value on to
    // delivered.
    pending.complete("value");
    assertEquals(List.of("value"), delivered);
  }

  @Test
  public void resultAlreadyThereDoesNotSuspend() {
    PendingResult pending = new PendingResult();
    pending.complete("value");
    assertEquals("value", task.run(pending, delivered::add));
    // A direct return never calls the completion.
    assertEquals(List.of(), delivered);
  }
}
