/*
 * Declares an empty class with no fields or methods.
 */
package com.galrario.struct.task;

public class TaskManager {
}
