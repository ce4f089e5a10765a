// Stand-in for the host's ObjectToObjectLink: a stored link from a role A to a role B object.
package wt.fc;

public abstract class ObjectToObjectLink extends WTObject implements BinaryLink {
    private final ObjectReference roleAObjectRef;
    private final ObjectReference roleBObjectRef;

    protected ObjectToObjectLink(Persistable roleA, Persistable roleB) {
        roleAObjectRef = ObjectReference.newObjectReference(roleA);
        roleBObjectRef = ObjectReference.newObjectReference(roleB);
    }

    public ObjectReference getRoleAObjectRef() {
        return roleAObjectRef;
    }

    public ObjectReference getRoleBObjectRef() {
        return roleBObjectRef;
    }

    public Persistable getRoleAObject() {
        return getRoleAObjectRef().getObject();
    }

    public Persistable getRoleBObject() {
        return getRoleBObjectRef().getObject();
    }

    public Persistable getRoleObject(String role) {
        return "roleAObject".equals(role) ? getRoleAObject() : getRoleBObject();
    }

    /**
     * Only identity with role A is checked, so an object in neither role gives role A.
     */
    public Persistable getOtherObject(Persistable object) {
        return object == getRoleAObject() ? getRoleBObject() : getRoleAObject();
    }
}
