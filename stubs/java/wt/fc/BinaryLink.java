// Stand-in for the host's BinaryLink: a link with a role A and a role B object.
package wt.fc;

public interface BinaryLink extends Link {
    Persistable getRoleAObject();

    Persistable getRoleBObject();

    Persistable getOtherObject(Persistable object);
}
