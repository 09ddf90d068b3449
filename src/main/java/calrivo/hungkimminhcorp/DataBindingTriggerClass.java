/*
 * Declares an empty public class with no fields or methods.
 */
package calrivo.hungkimminhcorp;

public class DataBindingTriggerClass {
}
