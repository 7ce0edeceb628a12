/*
 * USER is the only constant, so a non-null value means the user.
 */
package com.jallelor.sdk

/**
 * Who canceled a face session.
 */
enum class Canceler {
    USER
}
