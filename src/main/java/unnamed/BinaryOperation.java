/*
 * One fold step: takes the value built so far and an element, and returns the next value.
 */
package unnamed;

public interface BinaryOperation {
  Object invoke(Object accumulated, ContextElement element);
}
