// Stand-in for the company's controller: its gRPC InsSouthBService (Hello, ConnectReq, SyncConfigData).
package com.qualanix.vpn.stubs.controller;

import com.google.protobuf.ByteString;

import io.grpc.stub.StreamObserver;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pb.AnpcSouthBoundService.ConnectServiceReq;
import pb.AnpcSouthBoundService.ConnectServiceResp;
import pb.AnpcSouthBoundService.HelloReq;
import pb.AnpcSouthBoundService.HelloResp;
import pb.AnpcSouthBoundService.SyncConfigDataReply;
import pb.AnpcSouthBoundService.SyncConfigDataReq;
import pb.CommTypes.CommonRespHdr;
import pb.CommTypes.SoftwareVersion;
import pb.InsSouthBServiceGrpc;

import static com.qualanix.vpn.stubs.controller.ControllerStandIn.devices;
import static com.qualanix.vpn.stubs.controller.ControllerStandIn.settings;

final class SouthBService extends InsSouthBServiceGrpc.InsSouthBServiceImplBase {
    static final int UNKNOWN_DEVICE = 4120;
    static final int BAD_SIGNATURE = 3;

    /** The nonce last given to each device by Hello, used up by its ConnectReq. */
    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void hello(HelloReq request, StreamObserver<HelloResp> responseObserver) {
        String device = request.getDeviceId().toStringUtf8();
        HelloResp.Builder resp = HelloResp.newBuilder().setNeedUpdate(older(request.getMyversion()));
        if (devices.containsKey(device)) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String nonce = HexFormat.of().formatHex(bytes);
            nonces.put(device, nonce);
            resp.setRespHdr(header(0)).setNonce(ByteString.copyFromUtf8(nonce));
        } else {
            resp.setRespHdr(header(UNKNOWN_DEVICE));
        }
        answer(responseObserver, resp.build());
    }

    /** The signature must be SHA256withRSA over the device's last nonce, verified with its kept public key. */
    @Override
    public void connectReq(ConnectServiceReq request, StreamObserver<ConnectServiceResp> responseObserver) {
        String device = request.getDeviceId().toStringUtf8();
        PublicKey key = devices.get(device);
        String nonce = nonces.remove(device);
        ConnectServiceResp.Builder resp = ConnectServiceResp.newBuilder();
        if (key == null) {
            resp.setRespHdr(header(UNKNOWN_DEVICE));
        } else if (nonce == null || !verifies(key, nonce, request.getSignature())) {
            resp.setRespHdr(header(BAD_SIGNATURE));
        } else {
            resp.setRespHdr(header(0)).setSoftwareUrl("https://" + settings.getProperty("host") + ":"
                    + settings.getProperty("port") + "/" + ControllerStandIn.updateFile.getName());
        }
        answer(responseObserver, resp.build());
    }

    @Override
    public void syncConfigData(SyncConfigDataReq request, StreamObserver<SyncConfigDataReply> responseObserver) {
        SyncConfigDataReply.Builder resp = SyncConfigDataReply.newBuilder();
        if (devices.containsKey(request.getDeviceId().toStringUtf8())) {
            resp.setResphdr(header(0)).addAllVpnGateways(List.of(settings.getProperty("gateways").split("\\s*,\\s*")));
        } else {
            resp.setResphdr(header(UNKNOWN_DEVICE));
        }
        answer(responseObserver, resp.build());
    }

    private static boolean older(SoftwareVersion version) {
        String[] own = settings.getProperty("version").split("\\.");
        int[] theirs = {version.getMajor(), version.getMinor(), version.getBuild()};
        for (int i = 0; i < theirs.length; i++) {
            int mine = Integer.parseInt(own[i]);
            if (theirs[i] != mine) return theirs[i] < mine;
        }
        return false;
    }

    private static boolean verifies(PublicKey key, String nonce, ByteString signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(nonce.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return verifier.verify(signature.toByteArray());
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static CommonRespHdr header(int code) {
        return CommonRespHdr.newBuilder().setRetCodeValue(code).build();
    }

    private static <T> void answer(StreamObserver<T> observer, T message) {
        observer.onNext(message);
        observer.onCompleted();
    }
}
