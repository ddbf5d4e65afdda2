/*
 * Fieldless type for responses whose body carries no data to read.
 */
package cn.solleza.projectfoundation.model;

public class EmptyResponse {
}
