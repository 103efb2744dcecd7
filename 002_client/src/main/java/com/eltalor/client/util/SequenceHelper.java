/*
 * Hands out increasing integer ids from one shared static counter, starting at 1.
 */
package com.eltalor.client.util;

public class SequenceHelper {

   public static int sequence_id = 1;

   public synchronized static int nextval() {
       // Returns the current value, then increments it: the first call gives 1, the next 2.
       return sequence_id++;
   }
}
