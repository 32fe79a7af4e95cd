/*
 * Posted through EventBus each time LoginManager's current user is set, carrying the resulting
 * login state.
 */
package template

data class LoginEvent(val isLogin: Boolean)
