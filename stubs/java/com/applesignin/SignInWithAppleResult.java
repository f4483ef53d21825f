/* Stand-in for the Sign in with Apple library class of this name (not served by any registry): only the members the app calls. */
package com.applesignin;

import org.json.JSONException;
import org.json.JSONObject;

/** Holds the user details an Apple sign-in returns. */
public final class SignInWithAppleResult {

    private SignInWithAppleResult() {
    }

    public static final class Name {

        private final String firstName;
        private final String lastName;

        Name(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public static final class User {

        private final Name name;
        private final String email;

        User(Name name, String email) {
            this.name = name;
            this.email = email;
        }

        public Name getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        /** The details as JSON. */
        @Override
        public String toString() {
            try {
                JSONObject nameJson = new JSONObject()
                        .put("firstName", name.getFirstName())
                        .put("lastName", name.getLastName());
                return new JSONObject().put("name", nameJson).put("email", email).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
