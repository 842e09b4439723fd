#!/usr/bin/env bash
# Runs the HTTP node stand-in (stubs/HttpNode.java, the web server of one node
# of the DekHost stand-in, compiled with it) in a network namespace of
# its own, joined to this computer by a veth pair: this computer gets
# 10.99.0.1 and the node 10.99.0.2 (addresses that exist only inside this
# computer), so that the program finds an address of this computer beside the
# node's, as it does with a real node. Needs root (ip netns).
# Run it from the project's root:  bash stubs/httpnode.sh [MAC]
# (MAC: a node of stubs/data/nodes.txt, default the Office node).
# Ctrl-C stops the stand-in and removes the namespace.
set -e
NS=coaxnode
PC=10.99.0.1
NODE=10.99.0.2
MAC=${1:-BC:22:FB:C1:00:01}

cleanup() {
	set +e
	[ -n "$pid" ] && kill "$pid" 2>/dev/null && wait "$pid" 2>/dev/null
	ip netns del $NS 2>/dev/null
	rm -rf "$DIR"
}
DIR=$(mktemp -d)
trap cleanup EXIT
trap 'exit 1' INT TERM
javac -nowarn -d "$DIR" stubs/DekHost.java stubs/HttpNode.java
ip netns del $NS 2>/dev/null || true
ip netns add $NS
ip link add coaxpc type veth peer name coaxnode netns $NS
ip addr add $PC/24 dev coaxpc
ip link set coaxpc up
ip -n $NS addr add $NODE/24 dev coaxnode
ip -n $NS link set coaxnode up
ip -n $NS link set lo up
echo "Node address to type in: $NODE"
ip netns exec $NS java -cp "$DIR" HttpNode "$MAC" $NODE &
pid=$!
wait $pid
