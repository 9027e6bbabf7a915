/*
 * Three post tag kinds: MTR, SCHOOLNET and OTHER.
 */
package com.pelnorex.pelnorex.enums;

public enum PostTagEnum {
    MTR, SCHOOLNET, OTHER
}
