/*
 * An immutable singly linked context in which each node pairs a parent context with one element.
 * fold visits elements from the innermost parent outward. get searches from the outermost element
 * inward. removeKey rebuilds only the nodes outside the removed element. plus folds another
 * context onto this one through ContextFoldStep. Equality and hashing compare the chains by their
 * elements, regardless of order.
 */
package unnamed;

import java.io.Serializable;

public final class ChainedContext implements TaskContext, Serializable {

  public final TaskContext parent;

  public final ContextElement element;

  public ChainedContext(TaskContext parent, ContextElement element) {
    // The getClass calls act as null checks, throwing NullPointerException for a null parent or
    // element.
    parent.getClass();
    element.getClass();
    this.parent = parent;
    this.element = element;
  }

  @Override
  public final Object fold(Object initial, BinaryOperation operation) {
    // The parent is folded first, so for a chain built as (A, then B), the result is
    // op(op(initial, A), B).
    return operation.invoke(this.parent.fold(initial, operation), this.element);
  }

  @Override
  public final TaskContext plus(TaskContext other) {
    if (other == EmptyContext.INSTANCE) {
      return this;
    }
    return (TaskContext) other.fold(this, new ContextFoldStep(1));
  }

  @Override
  public final ContextElement get(ContextKey key) {
    ChainedContext current = this;
    key.getClass();
    while (true) {
      // The search is iterative and stops at the first non-chained parent, which answers the query
      // itself.
      ContextElement found = current.element.get(key);
      if (found != null) {
        return found;
      }
      TaskContext rest = current.parent;
      if (!(rest instanceof ChainedContext)) {
        return rest.get(key);
      }
      current = (ChainedContext) rest;
    }
  }

  // equal when both chains have the same size and every element here is found in the other
  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ChainedContext)) {
      return false;
    }
    ChainedContext other = (ChainedContext) obj;
    // Counts start at 2 because a node holds one element and its non-chained root holds at least
    // one more.
    int size = 2;
    ChainedContext otherCursor = other;
    int otherSize = 2;
    while (true) {
      TaskContext next = otherCursor.parent;
      otherCursor = next instanceof ChainedContext ? (ChainedContext) next : null;
      if (otherCursor == null) {
        break;
      }
      otherSize++;
    }
    ChainedContext ownCursor = this;
    while (true) {
      TaskContext next = ownCursor.parent;
      ownCursor = next instanceof ChainedContext ? (ChainedContext) next : null;
      if (ownCursor == null) {
        break;
      }
      size++;
    }
    if (otherSize != size) {
      return false;
    }
    ChainedContext current = this;
    while (true) {
      ContextElement currentElement = current.element;
      // With equal sizes, every element here must be what the other chain returns for that
      // element's key.
      if (!Equality.areEqual(other.get(currentElement.getKey()), currentElement)) {
        return false;
      }
      TaskContext rest = current.parent;
      if (!(rest instanceof ChainedContext)) {
        // The root is cast to an element; removeKey keeps this valid by never chaining onto the
        // empty context.
        ContextElement last = (ContextElement) rest;
        return Equality.areEqual(other.get(last.getKey()), last);
      }
      current = (ChainedContext) rest;
    }
  }

  @Override
  public final TaskContext removeKey(ContextKey key) {
    key.getClass();
    ContextElement element = this.element;
    ContextElement found = element.get(key);
    TaskContext parent = this.parent;
    // When this node's element matches the key, dropping it means returning the parent unchanged.
    if (found != null) {
      return parent;
    }
    TaskContext reduced = parent.removeKey(key);
    // An unchanged parent means the key was absent, so this node is reused rather than copied.
    if (reduced == parent) {
      return this;
    }
    // A lone element stands in for a node whose parent became empty.
    if (reduced == EmptyContext.INSTANCE) {
      return element;
    }
    return new ChainedContext(reduced, element);
  }

  @Override
  public final int hashCode() {
    // The sum is commutative, so chains holding the same elements in a different order hash alike.
    return this.parent.hashCode() + this.element.hashCode();
  }

  @Override
  public final String toString() {
    return "[" + ((String) fold("", new ContextFoldStep(0))) + "]";
  }
}
