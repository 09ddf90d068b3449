/*
 * Holds one public integer constant, _all, set to zero.
 */
package calrivo.hungkimminhcorp;

public class BR {
  public static final int _all = 0;
}
