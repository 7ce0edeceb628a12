/*
 * Keeps shader passes in a public list in the order they are added; addPass appends and steps two
 * static counters shared by every chain.
 */
package com.jallelor.sdk.buffer;

import java.util.ArrayList;

public final class ShaderChain {
   // Integrity counters; while they stay in step the throwing branch below is never taken.
   private static int sequenceCounter = 1;
   private static int sequenceState = 0;
   /**
    * Public and mutable; ArrayList keeps duplicates and nulls in insertion order.
    */
   public final ArrayList<ShaderPass> passes = new ArrayList<>();

   public final void addPass(ShaderPass pass) {
      int seed = sequenceCounter;
      int masked = seed & 0x3f;
      // seed ^ 63 | seed & 63 is seed | 63, and adding seed & 63 to that gives seed + 63.
      int combined = -(-(seed ^ 0x3f | masked));
      // step is seed + 63; an odd seed such as the initial 1 gives 64 and takes the returning
      // branch.
      int step = (masked & combined) + (combined | masked);
      sequenceState = step % 128;
      if ((step % 2 != 0 ? 53 : 64) == 64) {
         this.passes.add(pass);
         int current = sequenceState;
         // next is current + 123, so an even state gives an odd counter again; 64 gives 59.
         int next = (current & 0x7c) + (current | 0x7c) - 1;
         // Starting from 1, the counter runs 1, 59, 117, 47, staying odd and within 0 to 127.
         sequenceCounter = next % 128;
         int parity = next % 2;
         return;
      }
      this.passes.add(pass);
      try {
         throw null;
      } catch (Throwable e) {
         throw e;
      }
   }
}
