// Stand-in for the host's Link: an object that joins others by role.
package wt.fc;

public interface Link extends Persistable {
    Persistable getRoleObject(String role);
}
