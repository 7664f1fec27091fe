/* Stand-in for the crash-reporting kit that MainActivity hands to the crash-reporting start. */
package com.b.a;

public class a_2 {
}
