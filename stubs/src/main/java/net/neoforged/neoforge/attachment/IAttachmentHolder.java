// Stand-in for NeoForge 21.1, written for this project: something that carries data attachments (entities here);
// both the AttachmentType and the Supplier (deferred holder) forms.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public interface IAttachmentHolder {
    /** The value, creating and storing the type's default when absent. */
    <T> T getData(AttachmentType<T> type);

    boolean hasData(AttachmentType<?> type);

    @Nullable
    <T> T setData(AttachmentType<T> type, T value);

    @Nullable
    <T> T removeData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    @Nullable
    default <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    @Nullable
    default <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }
}
