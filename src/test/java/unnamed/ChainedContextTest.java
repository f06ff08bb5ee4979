/*
 * Builds contexts from three keyed elements and checks lookup, replacement by key, removal,
 * printing order and order-independent equality.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ChainedContextTest {
  /**
   * Anonymous keys do not override equals, so each key matches only itself.
   */
  private static final ContextKey NAME = new ContextKey() {};
  private static final ContextKey ID = new ContextKey() {};
  private static final ContextKey JOB = new ContextKey() {};

  private static final class Element implements ContextElement {
    final ContextKey key;
    final String value;

    Element(ContextKey key, String value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public ContextKey getKey() {
      return key;
    }

    @Override
    public boolean equals(Object other) {
      // Elements are equal only with the same key instance and the same value; hashCode uses the
      // value alone, which stays consistent with this.
      return other instanceof Element && ((Element) other).key == key && ((Element) other).value.equals(value);
    }

    @Override
    public int hashCode() {
      return value.hashCode();
    }

    @Override
    public String toString() {
      return value;
    }
  }

  private final Element name = new Element(NAME, "name");
  private final Element id = new Element(ID, "id");
  private final Element job = new Element(JOB, "job");

  @Test
  public void plusLooksUpReplacesAndPrintsOldestFirst() {
    TaskContext context = name.plus(id).plus(job);
    assertSame(name, context.get(NAME));
    assertSame(job, context.get(JOB));
    assertEquals("[name, id, job]", context.toString());
    Element renamed = new Element(NAME, "renamed");
    TaskContext replaced = context.plus(renamed);
    assertSame(renamed, replaced.get(NAME));
    // Replacing NAME removes the old element and appends the new one last, as ContextFoldStep
    // does.
    assertEquals("[id, job, renamed]", replaced.toString());
    // plus treats the empty context as no change and returns the same instance.
    assertSame(context, context.plus(EmptyContext.INSTANCE));
  }

  @Test
  public void removeKeyCollapsesToBareElementAndKeepsInstanceWhenAbsent() {
    TaskContext context = name.plus(id);
    // When one of two elements is removed, the bare remaining element comes back rather than a
    // one-element chain.
    assertSame(name, context.removeKey(ID));
    assertSame(id, context.removeKey(NAME));
    assertSame(context, context.removeKey(JOB));
    assertSame(EmptyContext.INSTANCE, name.removeKey(NAME));
  }

  @Test
  public void chainsOfTheSameElementsInAnyOrderAreEqual() {
    TaskContext forward = name.plus(id).plus(job);
    TaskContext backward = job.plus(id).plus(name);
    assertEquals(forward, backward);
    assertEquals(forward.hashCode(), backward.hashCode());
    // A shorter chain is not equal, even though every element in it matches.
    assertEquals(false, forward.equals(name.plus(id)));
  }
}
