/*
 * Two singleton progress markers; being sealed, a when over Step needs no else branch.
 */
package com.jallelor.sdk.result

internal sealed class Step {
    object Started : Step()
    object Finished : Step()
}
