/*
 * Declares an empty marker type with no methods, so implementing it only tags a class.
 */
package com.dallefen.haiker.view;

public interface Dismissible
{
}
