/*
 * Declares an interface with no members, so implementing it only adds a type.
 */
package template

interface EmptyMarker2
