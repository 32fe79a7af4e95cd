/*
 * Holds one content string, which is set only through its private constructor.
 */
package template

class ContentHolder private constructor(private var content: String) {

}
